/*
 * Finds the blend factor theta in [0,1] with Newton steps on function/derivative, starting at 0.5
 * and stopping once a step changes theta by at most 1e-10. Outside [0,1], the function is extended
 * linearly from its value at the nearest end. The converged theta is clamped to [0,1] and used to
 * return an arrival time and a blended mobility.
 */
package up.xlim.joptopt.tools;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

import java.util.List;

public class NewtonFrontMatching {
    private static double function(double sig, double dx, double dy, double Mh, double Mv, double Mc, double tau, double Vh, double Vv, double theta) {
        double f = (sig * (pow(dx, 2) * theta * Mv + pow(dy, 2) * (theta - 1) * Mh) + (Vh - Vv) * tau * pow(Mc, 2)) / (tau * pow(Mc, 2));
        return f;
    }

    private static double derivative(double sig, double dx, double dy, double Mh, double Mv, double Mc, double tau, double Vh, double Vv, double theta) {
        double diff_fprim = sig * ((dx * dx + dy * dy) / (tau * Mc) - Math.pow((dx * dx * theta + dy * dy * (theta - 1)), 2) / (tau * tau * tau * Mc) - 2 * (dx * dx * theta + dy * dy * (theta - 1)) *
                (Mh - Mv) / (tau * Mc * Mc) + 2 * Math.pow((Mh - Mv), 2) * tau / (Mc * Mc * Mc));
        return diff_fprim;
    }

    public static List<Double> runNewton(double V_H, double V_V, double M_H, double M_V, double dx, double dy, double sig) {
        double theta = 0.5;
        int k = 0;
        double err = 1;
        while (err > 1e-10) {//Newton's method for minimisation
            k++;
            double theta_o = theta;
            // The length of the vector (dx·theta, dy·(1−theta)); for example, theta 0.5 with dx =
            // dy = 2 gives sqrt(2) ≈ 1.414.
            double tau = sqrt(pow(dx * theta, 2) + pow(dy * (1 - theta), 2));

            double Mc = theta * M_H + (1 - theta) * M_V;

            double f, fprime;
            // Uses f(0) + theta·f'(0) with Mc = M_V and tau = dy, so the next step lands exactly
            // on −f(0)/f'(0), the Newton step taken from 0.
            if (theta < 0) {
                    fprime = derivative(sig, dx, dy, M_H, M_V, M_V,dy, V_H, V_V, 0);
                    f = function(sig, dx, dy, M_H, M_V, M_V,dy, V_H, V_V, 0) + theta * fprime;

            }
            else if (theta > 1) {
                    // Mirrors the branch above at the end theta = 1, with Mc = M_H and tau = dx.
                    fprime = derivative(sig, dx, dy, M_H, M_V, M_H,dx, V_H, V_V, 1);
                    f = function(sig, dx, dy, M_H, M_V, M_H,dx, V_H, V_V, 1) + (theta - 1) * fprime;
            }
            else {
                f = function(sig, dx, dy, M_H, M_V, Mc, tau, V_H, V_V, theta);
                fprime = derivative(sig, dx, dy, M_H, M_V, Mc, tau, V_H, V_V, theta);
            }

            theta -= f / fprime;
            err = abs(theta_o - theta);
        }

        // Clamping means a theta of 1.3 becomes 1, so the result then uses the horizontal end
        // values.
        theta = min(theta, 1);
        theta = max(theta,0);
        double tau = sqrt(pow(dx * theta, 2) + pow(dy * (1 - theta), 2));
        double Mc = theta * M_H + (1 - theta) * M_V;
        // At theta = 1 this gives sig·|dx|/M_H + V_H.
        double interpolatedArrivalTime = sig * tau / (Mc) + theta * V_H + (1 - theta) * V_V;
        double interpolatedMobility = Mc;

        // The list is unmodifiable, with arrival time at index 0 and mobility at index 1.
        return List.of(interpolatedArrivalTime, interpolatedMobility);
    }
}
