/*
 * Abstract serializable base for functions with a fixed arity, which getArity reports and whose
 * toString text comes from LambdaRenderer.
 */
package app.functional;

import java.io.Serializable;

public abstract class LambdaBase implements ArityFunction, Serializable {
	public final int arity;

	public LambdaBase(int arity) {
		this.arity = arity;
	}

	@Override
	public final int getArity() {
		return this.arity;
	}

	@Override
	public final String toString() {
		RendererHolder.instance.getClass();
		return LambdaRenderer.renderLambdaToString(this);
	}
}
