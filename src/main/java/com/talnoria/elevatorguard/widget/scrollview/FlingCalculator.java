/*
 * Converts between a fling velocity and the distance it travels, and back: distance =
 * friction·coeff·exp(ln(|v|·INFLEXION/(friction·coeff))·rate/(rate−1)), and getFlingVelocity
 * inverts that formula. physicalCoeff is static and starts at 0, so an instance must be
 * constructed before either method is used. Each constructor overwrites the coefficient with its
 * context's screen density.
 */
package com.talnoria.elevatorguard.widget.scrollview;

import android.content.Context;
import android.view.ViewConfiguration;

/**
 * Scrolling Fling计算 <br>
 * 用于计算滚动速度对应的滑动距离，以及反推
 */
public class FlingCalculator {
    /**
     * Shared by all instances; the most recently constructed one decides its value.
     */
    private static float physicalCoeff;

    private static float decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));

    /**
     * Read once, when the class loads.
     */
    private static float scrollFriction = ViewConfiguration.getScrollFriction();

    public FlingCalculator(Context context) {
        physicalCoeff = context.getResources().getDisplayMetrics().density
                * 160.0f // ppi
                * 386.0878f // 9.81m/s² in inch/s²
                * 0.84f;
    }

    private static final float INFLEXION = 0.35F; // Tension lines cross at (INFLEXION, 1)

    private double splineDecelerationLog(int velocity) {
        // The absolute value drops the sign of the velocity; a velocity of 0 gives negative
        // infinity, which makes getFlingDistance return 0.
        return Math.log(Math.abs(velocity) * INFLEXION / (scrollFriction * physicalCoeff));
    }


    /**
     * 滚动距离转滚动速度
     */
    private double inverseSplineDeceleration(double distance) {
        // Solves the distance formula for ln(|v|·INFLEXION/(friction·coeff)); a distance of 0
        // gives negative infinity, so getFlingVelocity returns 0.
        return (decelerationRate - 1.0) * Math.log(distance / (scrollFriction * physicalCoeff)) / decelerationRate;
    }

    /**
     * 给定滚动速度求可滚动距离
     *
     * @param velocity 滚动速度
     * @return 可滚动距离
     */
    public double getFlingDistance(int velocity) {
        double l = splineDecelerationLog(velocity);
        double decelMinusOne = decelerationRate - 1.0;
        double result;
        result = Math.exp(l * (decelerationRate / decelMinusOne)) * (scrollFriction * physicalCoeff);
        return result;
    }

    /**
     * 给定距离求所需滚动速度
     *
     * @param distance 滚动距离
     * @return 所需滚动速度
     */
    public int getFlingVelocity(double distance) {
        // The velocity is truncated to int and made non-negative.
        return Math.abs((int) (Math.exp(inverseSplineDeceleration(distance)) * scrollFriction * physicalCoeff / INFLEXION));
    }
}
