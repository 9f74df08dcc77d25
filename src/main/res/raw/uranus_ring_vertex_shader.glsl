// Ring annulus at u_PlanetOffset.xyz, brighter seen face-on.
uniform mat4 u_MVPMatrix;
uniform vec4 u_EyePos;
uniform vec4 u_PlanetOffset;
attribute vec4 a_Position;
attribute vec3 a_Normal;
attribute vec2 a_TexCoordinate;
varying vec2 v_TexCoord;
varying vec3 v_Pos;
varying float v_Face;
void main() {
    vec3 p = a_Position.xyz + u_PlanetOffset.xyz;
    v_Face = 0.7 + 0.3 * abs(dot(a_Normal, normalize(u_EyePos.xyz - p)));
    v_Pos = a_Position.xyz;
    v_TexCoord = a_TexCoordinate;
    gl_Position = u_MVPMatrix * vec4(p, 1.0);
}
