/*
 * Thin suspend wrapper passing brightness inserts and table clears straight to BrightnessDao; it
 * exposes no read stream.
 */
package com.cybezo.reefreef.ui.brightness

class BrightnessRepository(private val brightnessDao: BrightnessDao) {
    
    suspend fun insertBrightnessData(brightnessData: BrightnessData) {
        brightnessDao.insert(brightnessData)
    }
    
    suspend fun deleteAllBrightnessData() {
        brightnessDao.deleteAll()
    }
}
