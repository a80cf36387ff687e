/*
 * Checks whether a string consists of more than one distinct character.
 */
package com.xh.xhcore.common.util

import kotlin.jvm.JvmStatic

object StringUtils {

     @JvmStatic
     fun isNotSameChar(text: String): Boolean {
          // Empty text yields an empty set, so it returns true; "aaa" returns false.
          return text.toSet().size != 1
     }

}
