package com.renriro.view

/**
 * Tag string for this file, private to it.
 */
private const val TAG = "BonjourServicesActivity"
