package hapc.Hesabdar;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
