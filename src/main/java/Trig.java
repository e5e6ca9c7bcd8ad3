/**
 * Sine and cosine of whole degrees, scaled by 10000 (callers divide by 10000).
 */
public final class Trig {

 public static int sin(int degrees) {
  return scale(Math.sin(Math.toRadians(degrees)));
 }

 public static int cos(int degrees) {
  return scale(Math.cos(Math.toRadians(degrees)));
 }

 // CLDC 1.1 has no Math.round, so the value is rounded with floor.
 private static int scale(double value) {
  // Adding 0.5 before floor rounds to nearest: 4999.9999 gives 5000, and -0.3 gives 0.
  return (int) Math.floor(value * 10000 + 0.5);
 }
}
