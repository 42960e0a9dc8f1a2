/*
 * Fixed snapshot size, taller than it is wide: 480 by 640.
 */
package config;

/**
 * 活体快照（旋转后的相机帧）尺寸
 */
public class ImageSize {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 640;
}
