/*
 * Builds BrightnessViewModel with the given repository when ViewModelProvider requests that class
 * or a supertype of it, and throws IllegalArgumentException for any other class.
 */
package com.cybezo.reefreef.ui.brightness

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BrightnessViewModelFactory(
    private val repository: BrightnessRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(BrightnessViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BrightnessViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
