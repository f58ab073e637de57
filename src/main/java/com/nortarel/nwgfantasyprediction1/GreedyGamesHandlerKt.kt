package com.nortarel.nwgfantasyprediction1

/**
 * Top-level constant with the same log tag as GreedyGamesHandler.
 */
const val TAG = "GG-SAMPLE"
