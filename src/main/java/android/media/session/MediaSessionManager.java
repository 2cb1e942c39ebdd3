package android.media.session;

import java.util.Objects;

/**
 * Allows interaction with media sessions.
 *
 */
public final class MediaSessionManager {
    /**
     * Information of a remote user of a session.
     */
    public static final class RemoteUserInfo {
        private final String packageName;
        private final int pid;
        private final int uid;

        /**
         * @param packageName The package name of the remote user
         * @param pid The pid of the remote user
         * @param uid The uid of the remote user
         */
        public RemoteUserInfo(String packageName, int pid, int uid) {
            // Null and empty are rejected separately. packageName is therefore never null, which
            // equals relies on.
            if (packageName == null) {
                throw new IllegalArgumentException("packageName shouldn't be null");
            }
            if (packageName.isEmpty()) {
                throw new IllegalArgumentException("packageName shouldn't be empty");
            }

            this.packageName = packageName;
            this.pid = pid;
            this.uid = uid;
        }

        /**
         * @return The package name of the remote user
         */
        public String getPackageName() {
            return packageName;
        }

        /**
         * @return The pid of the remote user
         */
        public int getPid() {
            return pid;
        }

        /**
         * @return The uid of the remote user
         */
        public int getUid() {
            return uid;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof RemoteUserInfo that
                    && this.packageName.equals(that.packageName)
                    && this.pid == that.pid
                    && this.uid == that.uid;
        }

        @Override
        public int hashCode() {
            // This uses the same three fields as equals, so equal objects hash alike.
            return Objects.hash(packageName, pid, uid);
        }
    }

    /**
     * Returns true if the given user has the same uid as the current process.
     *
     * @param userInfo The remote user info
     * @return {@code true} if the remote user can handle media keys.
     */
    public boolean isTrustedForMediaControl(RemoteUserInfo userInfo) {
        if (userInfo == null) {
            throw new IllegalArgumentException("userInfo may not be null");
        }
        // Only the uid is compared; package name and pid are ignored. Info from
        // MediaSession.getCurrentControllerInfo always passes.
        return userInfo.getUid() == android.os.Process.myUid();
    }
}
