// Stand-in for the networkbench APM agent's trace unit: the type of the _nbs_trace field that the
// agent's plug-in adds to instrumented activities. Nothing is traced here.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
