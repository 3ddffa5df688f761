// Stand-in for noober BackgroundLibrary (com.noober.background:core, not served by any registry): builds a rounded
// GradientDrawable, or a pressed/normal StateListDrawable when setPressedSolidColor was used.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableCreator {
    public static class Builder {
        private float[] radii;
        private Integer solidColor;
        private Integer pressedSolidColor;
        private Integer unPressedSolidColor;
        private int strokeColor;
        private float strokeWidth;

        public Builder setCornersRadius(float radius) {
            radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            return this;
        }

        public Builder setCornersRadius(float bottomLeft, float bottomRight, float topLeft, float topRight) {
            radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
            return this;
        }

        public Builder setSolidColor(int color) {
            solidColor = color;
            return this;
        }

        public Builder setStrokeColor(int color) {
            strokeColor = color;
            return this;
        }

        public Builder setStrokeWidth(float width) {
            strokeWidth = width;
            return this;
        }

        public Builder setPressedSolidColor(int pressed, int unPressed) {
            pressedSolidColor = pressed;
            unPressedSolidColor = unPressed;
            return this;
        }

        public Drawable build() {
            if (pressedSolidColor == null) return shape(solidColor);
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, shape(pressedSolidColor));
            states.addState(new int[]{}, shape(unPressedSolidColor));
            return states;
        }

        private GradientDrawable shape(Integer color) {
            GradientDrawable d = new GradientDrawable();
            if (radii != null) d.setCornerRadii(radii);
            if (color != null) d.setColor(color);
            if (strokeWidth > 0) d.setStroke(Math.round(strokeWidth), strokeColor);
            return d;
        }
    }
}
