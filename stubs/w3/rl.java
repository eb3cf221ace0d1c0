// Stand-in for a library request payload type.
package w3;

public final class rl {
}
