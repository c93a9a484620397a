/*
 * Wraps a nested host-and-port value class. Equality and hashing use only host and port, so two
 * instances that differ only in flags are equal; toString gives host:port, or just the host when
 * the port is negative.
 */
package welnovik.internal;

public abstract class NetAddress {

	public static class HostPort {

		// Constructors
		public HostPort(){}
		public HostPort(String host, int port) {
			this.host = host;
			this.port = port;
		}
		public HostPort(String host, int port, int flags) {
			this.portFlags = flags;
			this.host = host;
			this.port = port;
		}

		// Inquiries
		public String getHost() {
			return host;
		}

		// Operations
		@Override
		protected Object clone() {
			// The copy keeps the flags, unlike the two-argument constructor, which leaves them at
			// 0.
			return new HostPort(host, port, portFlags);
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof HostPort) {
				HostPort other = (HostPort) o;
				if (other.host.equals(host) && other.port == port) {
					return true;
				}
			}
			return false;
		}

		@Override
		public int hashCode() {
			return java.util.Objects.hash(host, port);
		}

		@Override
		public String toString() {
			if (port >= 0)
				return host + ":" + port;
			else {
				return host;
			}
		}

		private String host;
		private int port;
		private int portFlags;
	}

}
