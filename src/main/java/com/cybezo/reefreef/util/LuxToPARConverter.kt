/*
 * Converts illuminance to PAR by multiplying it by a fixed base factor and a per-spectrum
 * multiplier, then sorts a PAR value into descriptive bands. The object holds no state, and main
 * prints a sample run.
 */
package com.cybezo.reefreef.util

/**
 * 照度(Lux) → 光合有效辐射(PAR, μmol/m²/s) 转换工具
 */
object LuxToPARConverter {

    /**
     * 核心转换方法
     * @param lux 环境光照度（lx）
     * @param spectrum 光谱类型（影响转换系数）
     * @return PAR值（μmol/m²/s）
     */
    fun convertLuxToPAR(lux: Double, spectrum: LightSpectrum): Double {
        val baseFactor = 0.018 // 白光基准系数
        val spectrumFactor = getSpectrumFactor(spectrum)
        // Example: 10000 lx with BLUE_DOMINANT gives 10000 × 0.018 × 1.4 = 252, which lands in the
        // top band of evaluateLightLevel.
        return lux * baseFactor * spectrumFactor
    }

    /**
     * 光谱类型修正因子
     */
    private fun getSpectrumFactor(spectrum: LightSpectrum): Double {
        // The when has no else branch, so a new enum constant without a factor here fails to
        // compile.
        return when (spectrum) {
            LightSpectrum.WHITE_LED -> 1.0       // 标准白光LED
            LightSpectrum.BLUE_DOMINANT -> 1.4   // 蓝光主导型（科学珊瑚专用）
            LightSpectrum.FULL_SPECTRUM -> 1.2   // 全光谱LED
            LightSpectrum.METAL_HALIDE -> 1.1    // 金卤灯（传统灯具）
        }
    }

    /**
     * 扩展功能：根据PAR值评估光照等级
     * @return 描述性字符串（低光/中光/强光）
     */
    fun evaluateLightLevel(par: Double): String {
        // Thresholds are checked in ascending order, so each upper bound is exclusive: 50 falls
        // into the medium band, and negative values fall into the first band.
        return when {
            par < 30 -> "不足（仅适合夜行生物）"
            par < 50 -> "低光：适合部分软珊瑚（菇类、草皮）"
            par < 100 -> "中光：适合大多数LPS珊瑚（脑类、榆头）"
            par < 200 -> "强光：适合SPS珊瑚（鹿角、鸟巢）"
            else -> "极强光：仅特定SPS需要（需谨慎调整）"
        }
    }

    // 光谱类型枚举
    enum class LightSpectrum {
        WHITE_LED,       // 普通白光LED
        BLUE_DOMINANT,   // 蓝光主导的科学珊瑚灯
        FULL_SPECTRUM,   // 全光谱LED
        METAL_HALIDE     // 金卤灯
    }

    // 使用示例
    @JvmStatic
    fun main(args: Array<String>) {
        // 案例：10000 lx 的科学珊瑚灯
        val lux = 10_000.0
        val spectrum = LightSpectrum.BLUE_DOMINANT
        
        // Only this value feeds the level line; the two printed PAR values are recomputed.
        val par = convertLuxToPAR(lux, spectrum)
        println("白光LED: ${convertLuxToPAR(lux, LightSpectrum.WHITE_LED)} μmol/m²/s")
        println("蓝光主导LED: ${convertLuxToPAR(lux, LightSpectrum.BLUE_DOMINANT)} μmol/m²/s")
        println("光照等级: ${evaluateLightLevel(par)}")
    }
}
