// Sun-lit surface under three cloud layers shifted by u_CloudPosition.xyz.
precision mediump float;
uniform float u_Brightness;
uniform float u_Saturation;
uniform vec4 u_CloudPosition;
uniform sampler2D u_TextureMap;
uniform sampler2D u_TextureBump;
uniform sampler2D u_TextureCloud;
varying vec2 v_TexCoord;
varying vec3 v_Light;
varying vec3 v_View;
void main() {
    vec4 b = texture2D(u_TextureBump, v_TexCoord);
    vec3 n = normalize(b.rgb * 2.0 - 1.0);
    vec3 l = normalize(v_Light);
    float d = max(dot(n, l), 0.0);
    float s = pow(max(dot(n, normalize(l + normalize(v_View))), 0.0), 16.0) * b.a * step(0.0, l.z);
    vec4 k = (texture2D(u_TextureCloud, v_TexCoord + vec2(u_CloudPosition.x, 0.0))
        + texture2D(u_TextureCloud, v_TexCoord + vec2(u_CloudPosition.y, 0.0))
        + texture2D(u_TextureCloud, v_TexCoord + vec2(u_CloudPosition.z, 0.0))) / 3.0;
    vec3 c = texture2D(u_TextureMap, v_TexCoord).rgb * (d + 0.03) + s * 0.3;
    c = mix(c, k.rgb * (max(l.z, 0.0) + 0.03), k.a);
    c *= u_Brightness;
    gl_FragColor = vec4(mix(vec3(dot(c, vec3(0.299, 0.587, 0.114))), c, u_Saturation), 1.0);
}
