package welnovik.internal;

class ReservedStub extends Object {
	

}
