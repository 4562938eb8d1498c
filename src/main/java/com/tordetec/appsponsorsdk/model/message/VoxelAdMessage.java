package com.tordetec.appsponsorsdk.model.message;

import com.tordetec.appsponsorsdk.messaging.MessageCenter;

/**
 * Message posted through MessageCenter by a voxel ad; it carries no object.
 */
public class VoxelAdMessage implements MessageCenter.IMessage {

    private String mMessage;

    public VoxelAdMessage(String message) {
        mMessage = message;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public Object getObject() {
        // No payload: receivers tell messages apart only by the string.
        return null;
    }
}
