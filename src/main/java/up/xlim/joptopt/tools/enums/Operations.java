/*
 * Names the element-wise arithmetic passed to Tools.operation, such as adding a grid step.
 */
package up.xlim.joptopt.tools.enums;

public enum Operations {
    ADDITION, MULTIPLICATION
}
