// Stand-in for the Mapbox Maps SDK v10 expression DSL (not served here): builds Expression trees.
package com.mapbox.maps.extension.style.expressions.dsl.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.expressions.generated.Expression.ExpressionBuilder

private fun build(operator: String, block: ExpressionBuilder.() -> Unit): Expression =
    ExpressionBuilder(operator).apply(block).build()

fun interpolate(block: ExpressionBuilder.() -> Unit): Expression = build("interpolate", block)

fun eq(block: ExpressionBuilder.() -> Unit): Expression = build("==", block)

fun get(block: ExpressionBuilder.() -> Unit): Expression = build("get", block)

fun zoom(): Expression = Expression("zoom")
