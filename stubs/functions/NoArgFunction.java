// Stand-in for Kotlin's Function0: a function taking no arguments.
package functions;

public interface NoArgFunction {
    Object invoke();
}
