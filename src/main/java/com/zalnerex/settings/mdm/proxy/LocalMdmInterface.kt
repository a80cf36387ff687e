/*
 * A local name for MdmAidlInterface that adds no members; PolicyManager builds its dynamic proxy
 * against this interface.
 */
package com.zalnerex.settings.mdm.proxy

import com.zalnerex.system.mdm.MdmAidlInterface

interface LocalMdmInterface : MdmAidlInterface
