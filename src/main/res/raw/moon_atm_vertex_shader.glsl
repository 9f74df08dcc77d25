// Atmosphere shell of radius u_SunConst.z: rim factor from the view angle, lit side from the sun.
uniform mat4 u_MVPMatrix;
uniform vec4 u_EyePos;
uniform vec4 u_SunConst;
uniform vec4 u_PlanetOffset;
attribute vec4 a_Position;
attribute vec3 a_Normal;
attribute vec2 a_TexCoordinate;
attribute vec3 a_Tangent;
attribute vec3 a_Binormal;
varying float v_Rim;
varying float v_Lit;
void main() {
    vec3 p = a_Position.xyz * u_SunConst.z + u_PlanetOffset.xyz;
    v_Rim = 1.0 - abs(dot(a_Normal, normalize(u_EyePos.xyz - p)));
    v_Lit = clamp(dot(a_Normal, normalize(vec3(u_SunConst.x, 0.0, u_SunConst.y))) + 0.3, 0.0, 1.0);
    gl_Position = u_MVPMatrix * vec4(p, 1.0);
}
