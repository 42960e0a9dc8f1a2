// Stand-in for the SenseTime liveness SDK (not on Maven Central): only the members the app calls. It has no face
// model: every frame reads as "no face", and it returns no face images.
package frame;

public class FrameSize {
    private final int width;
    private final int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
