// Stands in for Filament's MaterialInstance: a handle only, as nothing is rendered here.
package com.google.android.filament

class MaterialInstance
