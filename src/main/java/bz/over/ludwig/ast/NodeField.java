/*
 * Holds one field of a generated node class: its host class, visibility, name, type and optional
 * accessor and mutator names, with an optional accessor return type. Equality and hashing include
 * the host class, so a copy made for another class by the copy constructor is a distinct field.
 * Text output is produced by the field, accessor and mutator printer classes.
 */
package bz.over.ludwig.ast;

import bz.over.ludwig.codegen.Type;
import bz.over.ludwig.lr.codegen.PrototypeNodeFieldAccessorPrinter;
import bz.over.ludwig.lr.codegen.PrototypeNodeFieldMutatorPrinter;
import bz.over.ludwig.lr.codegen.PrototypeNodeFieldPrinter;
import bz.over.relations.FiniteSetElement;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

public class NodeField extends FiniteSetElement implements Comparable<NodeField> {

    @NonNull
    private final NodeClass hostClass;

    private final boolean isPublic;

    @NonNull
    private final String fieldName;

    @NonNull
    private final Type fieldType;

    @CheckForNull
    private final String accessorMethodName;

    @CheckForNull
    private final String mutatorMethodName;

    @CheckForNull
    private final Type accessorMethodType;

    public NodeField(@NonNull final NodeClass hostClass, final boolean isPublic, @NonNull final String name,
	    @NonNull final Type type, @CheckForNull final String accessorMethodName,
	    @CheckForNull final Type accessorMethodType, @CheckForNull final String mutatorMethodName) {
	this.hostClass = hostClass;
	this.isPublic = isPublic;
	this.fieldName = name;
	this.fieldType = type;
	this.accessorMethodName = accessorMethodName;
	this.accessorMethodType = accessorMethodType;
	this.mutatorMethodName = mutatorMethodName;
    }

    /**
     * Copies every attribute from copyFrom but attaches the field to newHostClass, as done when a
     * field is moved into another class.
     */
    public NodeField(final NodeClass newHostClass, final NodeField copyFrom) {
	this.hostClass = newHostClass;
	this.isPublic = copyFrom.isPublic;
	this.fieldName = copyFrom.fieldName;
	this.fieldType = copyFrom.fieldType;
	this.accessorMethodName = copyFrom.accessorMethodName;
	this.accessorMethodType = copyFrom.accessorMethodType;
	this.mutatorMethodName = copyFrom.mutatorMethodName;
    }

    @Override
    public boolean equals(final Object obj) {
	if (obj == null || obj instanceof NodeField == false) {
	    return false;
	}

	final NodeField o = (NodeField) obj;

	// The mutator name is not part of the comparison, so fields that differ only in
	// mutatorMethodName are equal; hashCode likewise leaves it out.
	return obj.getClass().equals(this.getClass()) && o.hostClass.equals(this.hostClass)
		&& o.isPublic == this.isPublic && o.fieldName.equals(this.fieldName)
		&& o.fieldType.equals(this.fieldType) && this.equal(o.accessorMethodName, this.accessorMethodName)
		&& this.equal(o.accessorMethodType, this.accessorMethodType);
    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null.
     */
    private boolean equal(final Object first, final Object second) {
	return (first == null) == (second == null) && (first == null || first.equals(second));
    }

    @Override
    public int hashCode() {
	// Combines the same attributes equals compares, with a null accessor name or type contributing
	// 0.
	return this.hostClass.hashCode() * 17 + 13 * (this.isPublic ? 1 : 0) + 7 * this.fieldName.hashCode() + 3
		* this.fieldType.hashCode() + (this.accessorMethodName == null ? 0 : 2 * this.accessorMethodName.hashCode())
		+ (this.accessorMethodType == null ? 0 : this.accessorMethodType.hashCode());
    }

    /**
     * Orders by host class name, then field name; type, visibility and accessor are not consulted.
     */
    @Override
    public int compareTo(final NodeField o) {
	final int result = this.hostClass.compareTo(o.hostClass);
	if (result != 0) {
	    return result;
	}
	return this.fieldName.compareTo(o.fieldName);
    }

    @NonNull
    @Override
    public String toString() {
	return this.printField();
    }

    @NonNull
    public String printField() {
	return new PrototypeNodeFieldPrinter(this, this.hostClass.getName()).toString();
    }

    @NonNull
    public String printAccessor() {
	return new PrototypeNodeFieldAccessorPrinter(this).toString();
    }

    @NonNull
    public String printMutator() {
	return new PrototypeNodeFieldMutatorPrinter(this).toString();
    }

    @NonNull
    public String getName() {
	return this.fieldName;
    }

    @NonNull
    public Type getType() {
	return this.fieldType;
    }

    public boolean isPublic() {
	return this.isPublic;
    }

    /**
     * Always false.
     */
    public boolean canReturnNull() {
	return false;
    }

    public boolean hasAccessorMethod() {
	return this.accessorMethodName != null;
    }

    @CheckForNull
    public String getAccessorMethodName() {
	return this.accessorMethodName;
    }

    /**
     * Falls back to the field's own type when no separate accessor type was given.
     */
    @NonNull
    public Type getAccessorMethodType() {
	return this.accessorMethodType == null ? this.fieldType : this.accessorMethodType;
    }

    @CheckForNull
    public String getMutatorMethodName() {
	return this.mutatorMethodName;
    }

}
