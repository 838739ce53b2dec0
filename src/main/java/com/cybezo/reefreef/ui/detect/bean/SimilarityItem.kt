package com.cybezo.reefreef.ui.detect.bean

/**
 * One identification result: the coral's name and its score in whole percent.
 */
data class SimilarityItem(val coralName: String, val percentage: Int)
