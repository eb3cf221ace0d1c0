// Stand-in for the ads SDK's initialization listener.
package q5;

public interface d_2 {
}
