// Stand-in for the view drag helper: only whether it is still settling.
package r0;

public class c_2 {
    public boolean settling;

    public boolean g() {
        return settling;
    }
}
