// Stand-in for Kotlin's thread { } helper: a thread whose run() invokes the function.
package threading;

import functions.NoArgFunction;

public final class FunctionThread extends Thread {

    public FunctionThread(NoArgFunction function) {
        super(function::invoke);
    }
}
