/*
 * Builds a drawable whose fill is a vertical linear gradient defined by three parallel lists, one
 * entry per colour stop. The shader comes from a ShaderFactory, so the stops are turned into
 * colour ints each time the drawable is sized, not when computeDrawable runs.
 */
package com.galrolix.framework.v2.gradient;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import com.galrolix.framework.v2.string.StringUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 *
 * Utility class for create gradients of colors.
 *
 */
public class GradientUtils {

    /**
     * The lists are index-aligned: entry i of alphas, colors and positions together describes one
     * stop, and lists of differing sizes are rejected before anything is built.
     */
    public static Drawable computeDrawable(final ArrayList<Float> alphas, final ArrayList<String> colors, final ArrayList<Float> positions) throws InvalidParameterException {

        if (positions.size() != colors.size() || colors.size() != alphas.size()) {
            throw new InvalidParameterException("The parameters alphas, colors and positions must have the same size");
        }

        // These are aliases rather than copies, so the factory reads the caller's lists as they
        // stand at each resize.
        final ArrayList<String> gradientColors = colors;
        final ArrayList<Float> gradientPositions = positions;
        final ArrayList<Float> gradientAlphas = alphas;

        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {

                int colors[] = new int[gradientColors.size()];
                float positions[] = new float[gradientColors.size()];

                for (int i = 0; i < gradientColors.size(); i++) {

                    Float alpha = gradientAlphas.get(i);
                    String color = gradientColors.get(i);
                    // The alpha and the colour string are merged into one string that
                    // Color.parseColor must accept, or it throws.
                    String colorWithAlpha = StringUtils.computeHexString(alpha, color);
                    colors[i] = Color.parseColor(colorWithAlpha);
                    positions[i] = gradientPositions.get(i);
                }

                // The gradient runs from y 0 to the full height; with positions 0 and 1 and two
                // colours, the first sits at the top edge and the second at the bottom.
                LinearGradient lg = new LinearGradient(0, 0, 0, height, colors, positions,
                        Shader.TileMode.REPEAT);
                return lg;
            }
        };

        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());
        paintDrawable.setShaderFactory(sf);

        return paintDrawable;
    }
}
