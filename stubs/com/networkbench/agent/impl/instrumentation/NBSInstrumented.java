// Stand-in for the networkbench APM agent's class marker: the agent's build plug-in puts it
// on the classes it instruments. It carries no behaviour here.
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface NBSInstrumented {
}
