// Stand-in for Leonids (com.plattysoft.leonids, not served by any registry): the app only declares a field of this type.
package com.plattysoft.leonids;

public class ParticleSystem {
}
