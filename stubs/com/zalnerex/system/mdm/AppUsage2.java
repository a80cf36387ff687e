package com.zalnerex.system.mdm;

/**
 * Stand-in for the MDM SDK's data type of the same name, which the app only passes on.
 */
public class AppUsage2 {
}
