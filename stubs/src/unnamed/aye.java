package unnamed;

/**
 * Stand-in for the ads SDK's rewarded-video listener (its obfuscated name): d() closed,
 * a(ayc) rewarded, a(int) failed to load; the others report opened, started and the like.
 */
public interface aye {

    void a();

    void b();

    void c();

    void d();

    void e();

    void f();

    void h();

    void a(ayc rewardItem);

    void a(int errorCode);
}
