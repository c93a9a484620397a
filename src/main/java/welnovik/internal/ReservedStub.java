/*
 * Declares no members and holds no behaviour.
 */
package welnovik.internal;

class ReservedStub {
	

}
