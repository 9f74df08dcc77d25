// Satellite (the Earth by the Moon: radius 0.5, fixed beside the planet), sun-lit.
uniform mat4 u_MVPMatrix;
uniform vec4 u_SunConst;
uniform vec4 u_PlanetOffset;
attribute vec4 a_Position;
attribute vec3 a_Normal;
attribute vec2 a_TexCoordinate;
attribute vec3 a_Tangent;
attribute vec3 a_Binormal;
varying vec2 v_TexCoord;
varying float v_Lit;
void main() {
    vec3 c = vec3(-4.0, 0.8, -4.0);
    vec3 p = a_Position.xyz * 0.5 + c + u_PlanetOffset.xyz;
    v_Lit = max(dot(a_Normal, normalize(vec3(u_SunConst.x, 0.0, u_SunConst.y))), 0.0);
    v_TexCoord = a_TexCoordinate;
    gl_Position = u_MVPMatrix * vec4(p, 1.0);
}
