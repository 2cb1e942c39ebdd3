/*
 * Declares paired getters and setters for service worker cache mode, content access, file access
 * and network blocking, with a nested class that keeps each value in a field and returns whatever
 * was last set; ServiceWorkerController creates the shared instance of it.
 */
package android.webkit;

public abstract class ServiceWorkerWebSettings {
    public abstract void setCacheMode(int mode);
    public abstract int getCacheMode();
    public abstract void setAllowContentAccess(boolean allow);
    public abstract boolean getAllowContentAccess();
    public abstract void setAllowFileAccess(boolean allow);
    public abstract boolean getAllowFileAccess();
    public abstract void setBlockNetworkLoads(boolean blockNetworkLoads);
    public abstract boolean getBlockNetworkLoads();

    static final class Values extends ServiceWorkerWebSettings {
        /**
         * The cache mode starts at LOAD_DEFAULT (-1), and setCacheMode stores any int without a
         * range check, so getCacheMode returns exactly what was last set.
         */
        private int cacheMode = WebSettings.LOAD_DEFAULT;
        /**
         * Content access starts true, while file access and network blocking start false by Java's
         * field default.
         */
        private boolean content = true, file, block;

        @Override
        public void setCacheMode(int mode) {
            cacheMode = mode;
        }

        @Override
        public int getCacheMode() {
            return cacheMode;
        }

        @Override
        public void setAllowContentAccess(boolean allow) {
            content = allow;
        }

        @Override
        public boolean getAllowContentAccess() {
            return content;
        }

        @Override
        public void setAllowFileAccess(boolean allow) {
            file = allow;
        }

        @Override
        public boolean getAllowFileAccess() {
            return file;
        }

        @Override
        public void setBlockNetworkLoads(boolean blockNetworkLoads) {
            block = blockNetworkLoads;
        }

        @Override
        public boolean getBlockNetworkLoads() {
            return block;
        }
    }
}
