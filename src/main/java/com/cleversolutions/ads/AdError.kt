package com.cleversolutions.ads

/** A banner failure; the code is one of the library's error codes (1001 no fill, 1002 disabled...). */
class AdError(val code: Int)
