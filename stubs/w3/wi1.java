// Stand-in for a library fetch task type.
package w3;

public final class wi1 {
}
