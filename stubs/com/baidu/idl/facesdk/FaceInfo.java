// Stand-in for the IDL face tracker (outside code): one tracked face.
package com.baidu.idl.facesdk;

public class FaceInfo {
    public int face_id;
    /** 7 points (x, y), as SDM_7PTS: eye corners, nose, mouth corners. */
    public int[] landmarks;
    /** pitch, yaw, roll in degrees. */
    public float[] headPose = new float[3];
    /** Frames this face has been tracked in; liveness shows after a few. */
    int trackedFrames;

    public boolean is_live() {
        return trackedFrames >= FaceTracker.LIVE_FRAMES;
    }

    public boolean is_live_mouth() {
        return is_live();
    }

    public boolean is_live_head_down() {
        return is_live();
    }

    public boolean is_live_head_up() {
        return is_live();
    }

    public boolean is_live_head_turn_left() {
        return is_live();
    }

    public boolean is_live_head_turn_right() {
        return is_live();
    }
}
