/*
 * Immutable pair of a string key and an AnyValue, both rejected when null at construction.
 * Equality and hashing use both fields.
 */
package io.opentelemetry.api.incubator.logs;

import java.util.Objects;

final class AutoValue_KeyAnyValueImpl extends KeyAnyValueImpl {

  private final String key;

  private final AnyValue<?> anyValue;

  AutoValue_KeyAnyValueImpl(String key, AnyValue<?> anyValue) {
    Objects.requireNonNull(key, "Null key");
    this.key = key;
    Objects.requireNonNull(anyValue, "Null anyValue");
    this.anyValue = anyValue;
  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  public AnyValue<?> getAnyValue() {
    return anyValue;
  }

  @Override
  public String toString() {
    return "KeyAnyValueImpl{"
        + "key=" + key + ", "
        + "anyValue=" + anyValue
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any KeyAnyValueImpl through its getters, so a different implementation with
    // an equal key and value is also equal.
    if (o instanceof KeyAnyValueImpl) {
      KeyAnyValueImpl that = (KeyAnyValueImpl) o;
      return (this.key.equals(that.getKey()))
           && (this.anyValue.equals(that.getAnyValue()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before XOR-ing in each field's hash, so field order affects the
    // result; int overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= key.hashCode();
    h$ *= 1000003;
    h$ ^= anyValue.hashCode();
    return h$;
  }

}
