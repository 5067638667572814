/*
 * Exposes one permission name string as a compile-time constant.
 */
package in.loop.hdmakeover;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE = "in.loop.hdmakeover.permission.C2D_MESSAGE";
  }
}
