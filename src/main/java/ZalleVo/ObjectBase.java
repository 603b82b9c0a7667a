/*
 * Binds BaseObject to object types, attributes and links, built from a Resolver.
 */
package ZalleVo;

class ObjectBase extends BaseObject<ObjectType, ObjectAttribute, ObjectLink> implements
		ObjectModel {

	public ObjectBase(final Resolver resolver) {
		super(resolver);
	}
}
