// Stand-in for the cocos2d-android engine: a particle system (the game only names the type).
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCNode;

public class CCParticleSystem extends CCNode {
}
