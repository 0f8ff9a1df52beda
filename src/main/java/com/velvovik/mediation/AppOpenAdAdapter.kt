package com.velvovik.mediation

/** Marks a unit that shows app-open ads. */
interface AppOpenAdAdapter
