package unnamed;

/**
 * Stand-in for the ads SDK's rewarded-video ad (its obfuscated name). There is no ad service: a load
 * is only counted and no ad is ever ready, unless a test calls setReady(true).
 */
public class ayd {

    private aye listener;
    private boolean ready;
    private int loadRequests;

    public void a(aye listener) {
        this.listener = listener;
    }

    public void a(String adUnitId, aqz request) {
        loadRequests++;
    }

    public boolean a() {
        return ready;
    }

    // Shows the ready ad: the viewer is rewarded, then the video closes.
    public void b() {
        if (!ready)
            return;
        ready = false;
        listener.a(new ayc());
        listener.d();
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public int getLoadRequests() {
        return loadRequests;
    }
}
