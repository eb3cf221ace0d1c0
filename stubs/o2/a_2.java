// Stand-in for the ads SDK's ad error.
package o2;

public final class a_2 {
    public final String message;

    public a_2(String message) {
        this.message = message;
    }
}
