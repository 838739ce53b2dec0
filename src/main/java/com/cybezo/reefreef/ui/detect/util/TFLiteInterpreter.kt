package com.cybezo.reefreef.ui.detect.util

import android.content.Context
import com.cybezo.reefreef.AppConstants
import org.tensorflow.lite.Interpreter
import java.nio.ByteBuffer

/**
 * Loads the coral model from the assets and runs it.
 */
class TFLiteInterpreter {
    private lateinit var interpreter: Interpreter

    fun initModel(context: Context, assetName: String) {
        val model = context.assets.open(assetName).use { it.readBytes() }
        interpreter = Interpreter(ByteBuffer.allocateDirect(model.size).apply { put(model); rewind() })
    }

    /**
     * Returns the AppConstants.ARRAY_COUNTS class scores for the given input tensor.
     */
    fun predictCoral(input: Array<Array<Array<FloatArray>>>): FloatArray {
        val output = arrayOf(FloatArray(AppConstants.ARRAY_COUNTS))
        interpreter.run(input, output)
        return output[0]
    }
}
