package com.zalnerex.settings.mdm.entity

import com.zalnerex.system.mdm.NetworkStatsBean

/**
 * One app's traffic statistics as the MDM reports them.
 */
class NetworkStats(val networkStatsBean: NetworkStatsBean)
