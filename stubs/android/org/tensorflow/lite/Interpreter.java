/*
 * Stand-in for TensorFlow Lite's Interpreter, whose served build needs Android's native library.
 * It does not run the model's graph: each class score is a softmax over the mean red, green and
 * blue of the input image, weighted by bytes taken from the model buffer it is given.
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public class Interpreter {
    private final byte[] model;

    public Interpreter(ByteBuffer modelBuffer) {
        ByteBuffer buffer = modelBuffer.duplicate();
        buffer.rewind();
        model = new byte[buffer.remaining()];
        buffer.get(model);
    }

    /** input is float[1][h][w][3]; output is float[1][classes]. */
    public void run(Object input, Object output) {
        float[][][] image = ((float[][][][]) input)[0];
        double[] mean = new double[3];
        int pixels = 0;
        for (float[][] row : image) {
            for (float[] pixel : row) {
                for (int c = 0; c < 3; c++) mean[c] += pixel[c];
                pixels++;
            }
        }
        float[] scores = ((float[][]) output)[0];
        double sum = 0;
        for (int k = 0; k < scores.length; k++) {
            double logit = 0;
            for (int c = 0; c < 3; c++) logit += mean[c] / pixels * (model[(k * 3 + c) % model.length] / 16.0);
            scores[k] = (float) Math.exp(logit);
            sum += scores[k];
        }
        for (int k = 0; k < scores.length; k++) scores[k] /= (float) sum;
    }
}
