// Stand-in for the SenseTime liveness SDK (not on Maven Central): only the members the app calls. It has no face
// model: every frame reads as "no face", and it returns no face images.
package frame;

public enum FrameFormat {
    NV21, BGR, GRAY
}
