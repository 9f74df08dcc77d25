// Satellite (the Moon by the Earth: radius 0.27, circling at 5 with the phase in u_PlanetOffset.w), sun-lit.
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
    float a = u_PlanetOffset.w * 6.2832;
    vec3 c = vec3(5.0 * cos(a), 0.4, 5.0 * sin(a));
    vec3 p = a_Position.xyz * 0.27 + c + u_PlanetOffset.xyz;
    v_Lit = max(dot(a_Normal, normalize(vec3(u_SunConst.x, 0.0, u_SunConst.y))), 0.0);
    v_TexCoord = a_TexCoordinate;
    gl_Position = u_MVPMatrix * vec4(p, 1.0);
}
