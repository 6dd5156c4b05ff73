// Stand-in for the Mapbox Maps SDK v10 style expressions (not served here): a small expression tree that can be evaluated against a feature.
package com.mapbox.maps.extension.style.expressions.generated

import com.google.gson.JsonElement
import com.mapbox.geojson.Feature

/**
 * Holds an operator and its arguments, built through the DSL builder or the companion functions,
 * and evaluates a filter in Kotlin for the stub map's feature queries; only literal, zoom, get,
 * ==, <=, + and all are known, and any other operator, interpolate among them, evaluates to null,
 * where the style specification defines many more.
 */
class Expression internal constructor(
    val operator: String,
    val arguments: List<Expression> = emptyList(),
    private val literalValue: Any? = null
) {

    /** Evaluates a filter-style expression for [feature] at camera [zoom]; unknown operators give null. */
    internal fun evaluate(feature: Feature, zoom: Double): Any? = when (operator) {
        "literal" -> literalValue
        "zoom" -> zoom
        "get" -> (arguments.firstOrNull()?.evaluate(feature, zoom) as? String)?.let {
            feature.properties()?.get(it)?.toValue()
        }
        "==" -> equal(arguments[0].evaluate(feature, zoom), arguments[1].evaluate(feature, zoom))
        "<=" -> {
            val a = arguments[0].evaluate(feature, zoom)
            val b = arguments[1].evaluate(feature, zoom)
            a is Number && b is Number && a.toDouble() <= b.toDouble()
        }
        "+" -> arguments.sumOf { (it.evaluate(feature, zoom) as? Number)?.toDouble() ?: return null }
        "all" -> arguments.all { it.evaluate(feature, zoom) == true }
        else -> null
    }

    override fun toString(): String = when (operator) {
        "literal" -> if (literalValue is String) "\"$literalValue\"" else literalValue.toString()
        else -> (listOf("\"$operator\"") + arguments.map { it.toString() }).joinToString(", ", "[", "]")
    }

    /** Collects the arguments of one expression written through the DSL blocks. */
    class ExpressionBuilder internal constructor(private val operator: String) {
        internal val arguments = ArrayList<Expression>()

        fun literal(value: Double) {
            arguments += Expression("literal", literalValue = value)
        }

        fun literal(value: String) {
            arguments += Expression("literal", literalValue = value)
        }

        fun get(block: ExpressionBuilder.() -> Unit) {
            arguments += ExpressionBuilder("get").apply(block).build()
        }

        fun zoom() {
            arguments += Expression("zoom")
        }

        fun linear() {
            arguments += Expression("linear")
        }

        /** An interpolation stop: its input and output literals follow the earlier arguments. */
        fun stop(block: ExpressionBuilder.() -> Unit) {
            arguments += ExpressionBuilder("stop").apply(block).arguments
        }

        internal fun build() = Expression(operator, arguments.toList())
    }

    companion object {
        fun literal(value: Long) = Expression("literal", literalValue = value)

        fun get(property: String) = Expression("get", listOf(Expression("literal", literalValue = property)))

        fun sum(vararg expressions: Expression) = Expression("+", expressions.toList())

        fun lte(left: Expression, right: Expression) = Expression("<=", listOf(left, right))

        fun all(vararg expressions: Expression) = Expression("all", expressions.toList())

        private fun equal(a: Any?, b: Any?): Boolean =
            if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

        private fun JsonElement.toValue(): Any? = when {
            isJsonNull -> null
            isJsonPrimitive && asJsonPrimitive.isNumber -> asDouble
            isJsonPrimitive && asJsonPrimitive.isBoolean -> asBoolean
            isJsonPrimitive -> asString
            else -> this
        }
    }
}
