// Stand-in for a library marker interface the AIDL reader implements.
package q5;

public interface c_2 {
}
