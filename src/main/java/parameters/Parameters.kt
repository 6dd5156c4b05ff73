/*
 * Factory functions for ParametersHolder, empty or from varargs in order.
 */
package parameters

fun emptyParametersHolder(): ParametersHolder {
    return ParametersHolder()
}

fun parametersOf(vararg parameters: Any?): ParametersHolder {
    return ParametersHolder(parameters.toList())
}
